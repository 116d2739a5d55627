/*
 * Serializable holder for one recipient: an address, a display name and a bcc flag.
 */
package br.com.alnevan.util.email;

import java.io.Serializable;

public class Destinatario implements Serializable {
	private String nome;
	private String email;
	private boolean bcc;
	
	/**
	 * With only an address, the name is set to that same address, and bcc keeps its default of
	 * false.
	 */
	public Destinatario(String email) {
		this.nome  = email;
		this.email = email;
	}
	
	/**
	 * bcc keeps its default of false here.
	 */
	public Destinatario(String nome, String email) {
		this.nome  = nome;
		this.email = email;
	}
	
	public Destinatario(String nome, String email, boolean bcc) {
		this.nome  = nome;
		this.email = email;
		this.bcc = bcc; 
	}
	
	public String getNome() {
		return nome;
	}

	public void setNome(String val) {
		nome = val;
	}

	public void setEmail(String val) {
		email = val;
	}

	public String getEmail() {
		return email;
	}
	
	/**
	 * Yields only the address, so the name is left out of any printed form.
	 */
	public String toString() {
		return email;
	}

	public boolean isBcc() {
		return bcc;
	}

	public void setBcc(boolean bcc) {
		this.bcc = bcc;
	}
	
	
	}
