/* Stand-in for the host platform's IInteService: only what this project calls. */
package kd.bos.inte.api;

public interface IInteService {

}
