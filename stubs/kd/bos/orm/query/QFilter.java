/* Stand-in for the host platform's QFilter: only what this project calls. */
package kd.bos.orm.query;

public class QFilter {

}
