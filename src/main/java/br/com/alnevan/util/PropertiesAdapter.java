/*
 * Two-way conversion: marshal turns S into T, and unmarshal turns T back into S.
 */
package br.com.alnevan.util;

public interface PropertiesAdapter<T, S> {
	T marshal (S v) throws Exception;
	S unmarshal (T v) throws Exception;	
}
