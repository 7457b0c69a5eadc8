/* Stand-in for the host platform's IInteService: only what this project calls. */
package kd.bos.inte.api;

import java.util.List;

public interface IInteService {

    List<EnabledLang> getMultiLangEnabledLang();
}
