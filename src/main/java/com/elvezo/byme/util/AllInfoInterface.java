package com.elvezo.byme.util;

/**
 * Server endpoint addresses; the fields are public static but not final, so any code can reassign
 * them at runtime.
 */
public class AllInfoInterface {
	/**
	 * store address from real server
	 */
	 public static String URL_STORE="http://api.service-host.example/xmlrpc/store/xmlrpc_v2";
	 /**
	  * sns address from real server
	  */
	 public static String URL_SNS="http://api.service-host.example/xmlrpc/sns/xmlrpc.php";
     /**
      * dm address from real server
      */
	 public static String URL_DM="http://api.service-host.example/xmlrpc/dm/rpc_server.php";
	 /**
	  * feedback address from real server 
	  */
	 public static String URL_FEEDBACK="http://api.service-host.example/xmlrpc/support/feedback.php";
	 /**
	  * geobyme address
	  */
	 public static String URL_GEOBYME="http://www.location-host.example/location/xml_rpc.php";

}
