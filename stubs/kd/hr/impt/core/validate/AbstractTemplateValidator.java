/* Stand-in for the host platform's AbstractTemplateValidator: only what this project calls. */
package kd.hr.impt.core.validate;

public class AbstractTemplateValidator {

}
