/* Stand-in for the host platform's OperateOption: only what this project calls. */
package kd.bos.dataentity;

public class OperateOption {

}
