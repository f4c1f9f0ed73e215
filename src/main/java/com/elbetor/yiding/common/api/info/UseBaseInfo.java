/*
 * Maps a store-profile response: the outer object keeps only the data part, and the nested UseBase
 * holds its region codes, personal and licence details, location and photo, all as strings.
 */
package com.elbetor.yiding.common.api.info;

import java.io.Serializable;

/**
 * @description UseBase
 * 
status : success
data	 : {
adcode : gdsa
province : 广西
city : 柳州
name : sdfsad
longitude : 11.1111
latitude : 22.2222
...
...
store_type
}
 *
 */
public class UseBaseInfo  implements Serializable {

	private static final long serialVersionUID = -2726947047382004434L;
	public UseBase data;
	
	public static class UseBase implements Serializable{
		

		private static final long serialVersionUID = -6729383780542680054L;

		public String adcode;
		
		public String province;
		
		public String city;
		//存储人姓名
		public String realname;
		
		public String identity;
		
		public String license;
		
		public String region;
		
		public String name;
		
		public String mobile;
		
		/**
		 * Coordinates arrive as text such as "11.1111" and must be parsed before they can be used
		 * as numbers.
		 */
		public String longitude;
		
		public String latitude;
		
		public String address;
		
		public String photo;
		
		public String store_type;
		
		public String status;
	}
}
