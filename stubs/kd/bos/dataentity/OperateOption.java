/* Stand-in for the host platform's OperateOption: the options of an operation, by name. */
package kd.bos.dataentity;

import java.util.HashMap;

public class OperateOption extends HashMap<String, String> {
}
