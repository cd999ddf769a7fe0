/*
 * Read access to a named parameter with a text value and a type, given as enum or raw number.
 */
package com.zennorel.error;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public interface ErrorParameterOrBuilder extends MessageOrBuilder {

	String getName();

	ByteString getNameBytes();

	String getValue();

	ByteString getValueBytes();

	int getTypeValue();


	ErrorParameter.ErrorParameterType getType();
}
