/*
 * Two-way conversion between S and T, where both directions may throw.
 */
package br.com.alnevan.util;

public interface Builder<S, T> {
	public S load(T result) throws Exception;
	public T build (S source) throws Exception; 
}
