/* Stand-in for the host platform's EntityMetadataCache: only what this project calls. */
package kd.bos.entity;

public class EntityMetadataCache {

}
