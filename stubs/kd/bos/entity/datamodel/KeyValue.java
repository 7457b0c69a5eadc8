/* Stand-in for the host platform's KeyValue: only what this project calls. */
package kd.bos.entity.datamodel;

public class KeyValue {

}
