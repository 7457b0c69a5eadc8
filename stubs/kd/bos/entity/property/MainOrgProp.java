/* Stand-in for the host platform's MainOrgProp: only what this project calls. */
package kd.bos.entity.property;

public class MainOrgProp {

}
