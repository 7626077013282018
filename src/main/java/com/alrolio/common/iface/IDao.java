/*
 * Serializable data-object contract whose setParameter takes string arguments and returns
 * Parameters.
 */
package com.alrolio.common.iface;

import java.io.Serializable;

public interface IDao extends Serializable {
	public Parameters setParameter(String... param);
}
