/* Stand-in for the host platform's ImportCacheKeyType: the kinds of task whose state is cached. */
package kd.hr.hies.common.constant;

public class ImportCacheKeyType {

    public static final String IMPORT = "import";

    public static final String EXPORT = "export";
}
