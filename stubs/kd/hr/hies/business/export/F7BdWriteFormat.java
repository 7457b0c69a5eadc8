/* Stand-in for the host platform's F7BdWriteFormat: only what this project calls. */
package kd.hr.hies.business.export;

public class F7BdWriteFormat {

}
