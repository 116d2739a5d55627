/*
 * Contract for giving one value as Double, Integer, Short and Byte.
 */
package br.com.alnevan.util;

public interface NumberUtil {
	Double getDouble();
	Integer getInteger();
	Short getShort();
	Byte getByte();
}
