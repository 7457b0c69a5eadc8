/* Stand-in for the host platform's FieldControlRule: the fields whose values may not be exported. */
package kd.bos.permission.api;

import java.util.HashSet;
import java.util.Set;

public class FieldControlRule {

    private final Set<String> canNotExportFields = new HashSet<>();

    public Set<String> getCanNotExportFields() {
        return canNotExportFields;
    }
}
