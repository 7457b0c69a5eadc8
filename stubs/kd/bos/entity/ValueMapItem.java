/* Stand-in for the host platform's ValueMapItem: only what this project calls. */
package kd.bos.entity;

public class ValueMapItem {

}
