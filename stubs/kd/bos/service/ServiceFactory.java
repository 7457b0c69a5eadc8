/* Stand-in for the host platform's ServiceFactory: the internationalisation service, with the languages of Lang enabled. */
package kd.bos.service;

import java.util.Arrays;
import java.util.stream.Collectors;

import kd.bos.inte.api.EnabledLang;
import kd.bos.inte.api.IInteService;
import kd.bos.lang.Lang;

public class ServiceFactory {

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        if (type == IInteService.class) {
            IInteService service = () -> Arrays.stream(Lang.values()).map(lang -> new EnabledLang(lang.name(), lang.name()))
                .collect(Collectors.toList());
            return (T) service;
        }
        throw new IllegalArgumentException("No service " + type.getName() + " in the stand-in");
    }
}
