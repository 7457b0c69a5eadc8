/* Stand-in for the host platform's MetadataDao: only what this project calls. */
package kd.bos.metadata.dao;

public class MetadataDao {

}
