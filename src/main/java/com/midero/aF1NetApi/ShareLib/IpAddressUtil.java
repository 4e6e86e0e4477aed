/*
 * Converts between dotted IPv4 text and a 32-bit value whose lowest byte holds the first address
 * field, the layout ClientConnection uses for the PS address and the local address.
 */
package com.midero.aF1NetApi.ShareLib;

import java.net.InetAddress;
import java.net.UnknownHostException;

class IpAddressUtil
{
   /**
    * Same result as signedByte & 0xFF: -1 keeps 0x7F from the mask and gets 0x80 added back,
    * giving 255.
    */
   public static int toUnsignedByte(byte signedByte){

       int unsignedByte=signedByte & 0x7F;

       if(signedByte<0){

           unsignedByte |= 0x80;

       }

       return unsignedByte;

   }

   /**
    * The low byte becomes the first field, so 0x04030201 yields the fields 1, 2, 3 and 4 in that
    * order.
    */
   public static String longToIp(long ipAddress)
   {
       StringBuffer sb = new StringBuffer("");

       sb.append(String.valueOf(ipAddress & 0x000000FF));

       sb.append(".");

       sb.append(String.valueOf((ipAddress >> 8) & 0x000000FF));

       sb.append(".");

       sb.append(String.valueOf((ipAddress >> 16) & 0x000000FF));

       sb.append(".");

       sb.append(String.valueOf((ipAddress >> 24) & 0x000000FF));

       return sb.toString();
   }

/**

* IP转换成整型数据

* @param ipAddress IP地址

* @return int整型数据
 * @throws UnknownHostException

*/

   public static int ipToLong(String ipAddress) throws UnknownHostException
   {

       int[] ip = new int[4];

       // getByName parses a literal directly, while a hostname would be resolved. The first four
       // address bytes are packed low to high, so a fourth field of 128 or more gives a negative
       // int.
       byte[] bfip = InetAddress.getByName(ipAddress).getAddress();

       ip[3] = toUnsignedByte(bfip[3]) << 24;

       ip[2] = toUnsignedByte(bfip[2]) << 16;

       ip[1] = toUnsignedByte(bfip[1]) << 8;

       ip[0] = toUnsignedByte(bfip[0]);

       return ((ip[0] | ip[1]) | ip[2]) | ip[3];
   }

}
