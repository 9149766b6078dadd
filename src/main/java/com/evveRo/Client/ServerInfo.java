/*
 * Server address and room identifiers chosen by room lookup for the chat socket connection.
 */
package com.evveRo.Client;

final class ServerInfo
{
	public int port = 0;
	public String ip = null;
	public String roomId = null;
	public String chatRoomId = null;
	public String uid = null;
}
