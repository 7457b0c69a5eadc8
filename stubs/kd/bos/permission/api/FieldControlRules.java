/* Stand-in for the host platform's FieldControlRules: the field control rule of each org. */
package kd.bos.permission.api;

import java.util.HashMap;
import java.util.Map;

public class FieldControlRules {

    private final Map<Long, FieldControlRule> rulesByOrg = new HashMap<>();

    public Map<Long, FieldControlRule> getRulesByOrg() {
        return rulesByOrg;
    }
}
