/* Stand-in for the host platform's EnabledLang: a language enabled for multilingual text. */
package kd.bos.inte.api;

public class EnabledLang {

    public String number;

    public String name;

    public EnabledLang(String number, String name) {
        this.number = number;
        this.name = name;
    }
}
