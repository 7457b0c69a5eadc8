/* Stand-in for the host platform's Result: only what this project calls. */
package kd.hr.hies.common.dto;

public class Result {

}
