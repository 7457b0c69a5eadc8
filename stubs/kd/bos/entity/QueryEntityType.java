/* Stand-in for the host platform's QueryEntityType: only what this project calls. */
package kd.bos.entity;

public class QueryEntityType {

}
