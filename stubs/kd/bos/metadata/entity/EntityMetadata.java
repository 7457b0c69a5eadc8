/* Stand-in for the host platform's EntityMetadata: only what this project calls. */
package kd.bos.metadata.entity;

public class EntityMetadata {

}
