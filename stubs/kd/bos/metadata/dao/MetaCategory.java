/* Stand-in for the host platform's MetaCategory: only what this project calls. */
package kd.bos.metadata.dao;

public enum MetaCategory {
    Form, Entity
}
