/*
 * Read-only access to a message holding one name, as text or UTF-8 bytes.
 */
package com.zennorel.error;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public interface ErrorCodeOrBuilder
		extends MessageOrBuilder {

	String getName();

	/**
	 * <code>string name = 1;</code>
	 */
	ByteString getNameBytes();
}
