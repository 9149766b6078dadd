/*
 * Listener that receives each chat message's sender name, its content and the text of the raw JSON
 * object.
 */
package com.evveRo.Client;

public interface evveRoEvent
{
	void OnChatMassage(String from, String massage, String rawData);
}
