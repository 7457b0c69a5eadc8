/* Stand-in for the host platform's BillModel: only what this project calls. */
package kd.bos.mvc.bill;

public class BillModel {

}
