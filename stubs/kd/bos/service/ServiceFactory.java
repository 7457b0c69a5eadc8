/* Stand-in for the host platform's ServiceFactory: only what this project calls. */
package kd.bos.service;

public class ServiceFactory {

}
