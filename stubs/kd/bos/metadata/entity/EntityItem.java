/* Stand-in for the host platform's EntityItem: only what this project calls. */
package kd.bos.metadata.entity;

public class EntityItem {

}
