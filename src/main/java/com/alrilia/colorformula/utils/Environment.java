/*
 * Describes one service target by name, host, port and base path. The private constructor leaves
 * E_C_7GHOME_COM as the only instance.
 */
package com.alrilia.colorformula.utils;

public class Environment {
	
	public static final Environment E_C_7GHOME_COM=new 
			Environment("C", "api.service.example", -1, "ownapi/");
	private final String name;
	private final String serviceHost;
	/**
	 * port is the only field that is not final, but no setter is shown.
	 */
	private int port;
	private final String serviceBasePath;
	
	private Environment(String name, String serviceHost, int port, String serviceBasePath) {
		this.name = name;
		this.serviceHost = serviceHost;
		this.port=port;
		this.serviceBasePath = serviceBasePath;
	}

	public String getName() {
		return name;
	}
	public String getServiceHost() {
		return serviceHost;
	}
	public int getPort() {
		return port;
	}
	public String getServiceBasePath() {
		return serviceBasePath;
	}

}
