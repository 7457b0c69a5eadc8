/* Stand-in for the host platform's ErrorCode: only what this project calls. */
package kd.bos.exception;

public class ErrorCode {

}
