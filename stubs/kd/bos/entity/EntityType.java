/* Stand-in for the host platform's EntityType: only what this project calls. */
package kd.bos.entity;

public class EntityType {

}
