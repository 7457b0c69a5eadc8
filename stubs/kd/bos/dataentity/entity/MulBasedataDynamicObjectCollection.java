/*
 * Stand-in for the host platform's MulBasedataDynamicObjectCollection: the rows of a multi base data
 * value, each holding its own id and, at position 1, the referenced base data object.
 */
package kd.bos.dataentity.entity;

public class MulBasedataDynamicObjectCollection extends DynamicObjectCollection {
}
