/*
 * Read access to an error's fields: numeric code, message text, the stack trace as one string and
 * as a repeated element list, exception class name, an optional code message and repeated
 * parameters.
 */
package com.zennorel.error;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public interface ErrorOrBuilder extends MessageOrBuilder {

	int getCode();

	String getMessage();

	ByteString getMessageBytes();

	String getStackTrace();

	ByteString getStackTraceBytes();

	String getExceptionClass();
	ByteString getExceptionClassBytes();

	List<StackTraceElement> getStackTraceElementList();

	/**
	 * Valid indexes run from zero to below getStackTraceElementCount().
	 */
	StackTraceElement getStackTraceElement(int index);

	int getStackTraceElementCount();

	List<? extends StackTraceElementOrBuilder> getStackTraceElementOrBuilderList();

	StackTraceElementOrBuilder getStackTraceElementOrBuilder(
			int index);

	/**
	 * Reports whether the code message is set, which the getter alone cannot show.
	 */
	boolean hasErrorCode();

	ErrorCode getErrorCode();

	ErrorCodeOrBuilder getErrorCodeOrBuilder();


	List<ErrorParameter> getErrorParametersList();

	ErrorParameter getErrorParameters(int index);

	int getErrorParametersCount();

	List<? extends ErrorParameterOrBuilder> getErrorParametersOrBuilderList();

	ErrorParameterOrBuilder getErrorParametersOrBuilder(
			int index);
}
