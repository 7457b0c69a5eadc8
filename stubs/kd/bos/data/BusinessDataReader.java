/* Stand-in for the host platform's BusinessDataReader: only what this project calls. */
package kd.bos.data;

public class BusinessDataReader {

}
