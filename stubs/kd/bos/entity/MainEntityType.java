/* Stand-in for the host platform's MainEntityType: only what this project calls. */
package kd.bos.entity;

public class MainEntityType {

}
