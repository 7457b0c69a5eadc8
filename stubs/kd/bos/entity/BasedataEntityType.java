/* Stand-in for the host platform's BasedataEntityType: only what this project calls. */
package kd.bos.entity;

public class BasedataEntityType {

}
