/* Stand-in for the host platform's OrgProp: only what this project calls. */
package kd.bos.entity.property;

public class OrgProp {

}
