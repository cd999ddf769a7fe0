/*
 * Holds the schema for the error messages and builds it once, when the class is first loaded. The
 * static block parses serialized schema data into a file descriptor and stores it through the
 * assigner callback. It then picks out four message descriptors by position and pairs each with a
 * table of field accessor names. These package-private fields are final and set only once, in that
 * block.
 */
package com.zennorel.error;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;

public final class ErrorProtos {
	private ErrorProtos() {
	}

	/**
	 * The schema declares no extensions, so this adds nothing to the registry.
	 */
	public static void registerAllExtensions(
			ExtensionRegistryLite registry) {
	}

	public static void registerAllExtensions(
			ExtensionRegistry registry) {
		// The cast selects the Lite overload; without it this call would resolve to this same
		// method and recurse without end.
		registerAllExtensions(
				(ExtensionRegistryLite) registry);
	}

	static final Descriptors.Descriptor internal_static_request_Error_descriptor;
	static final GeneratedMessageV3.FieldAccessorTable internal_static_request_Error_fieldAccessorTable;
	static final Descriptors.Descriptor internal_static_request_StackTraceElement_descriptor;
	static final GeneratedMessageV3.FieldAccessorTable internal_static_request_StackTraceElement_fieldAccessorTable;
	static final Descriptors.Descriptor internal_static_request_ErrorCode_descriptor;
	static final GeneratedMessageV3.FieldAccessorTable internal_static_request_ErrorCode_fieldAccessorTable;
	static final Descriptors.Descriptor internal_static_request_ErrorParameter_descriptor;
	static final GeneratedMessageV3.FieldAccessorTable internal_static_request_ErrorParameter_fieldAccessorTable;

	public static Descriptors.FileDescriptor getDescriptor() {
		return descriptor;
	}

	/**
	 * Set only by the assigner during the static block, and null until then.
	 */
	private static Descriptors.FileDescriptor descriptor;

	static {
		// Serialized schema bytes split into string chunks, one char per byte; any edit changes or
		// breaks the parsed schema.
		String[] descriptorData = {
				"\n\033message/error-message.proto\022\007request\"\353\001" +
						"\n\005Error\022\014\n\004code\030\001 \001(\005\022\017\n\007message\030\002 \001(\t\022\022" +
						"\n\nstackTrace\030\003 \001(\t\022\027\n\017exception_class\030\004 \001(" +
						"\t\0227\n\023stack_trace_element\030\005 \003(\0132\032.request" +
						".StackTraceElement\022&\n\nerror_code\030\006 \001(\0132\022." +
						"request.ErrorCode\0225\n\020error_parameters\030\007 \003" +
						"(\0132\027.request.ErrorParameterB\002\020\000\"i\n\021StackT" +
						"raceElement\022\027\n\017declaring_class\030\001 \001(\t\022\023\n\013m" +
						"ethod_name\030\002 \001(\t\022\021\n\tfile_name\030\003 \001(\t\022\023\n\013li" +
						"ne_number\030\004 \001(\005\"\031\n\tErrorCode\022\014\n\004name\030\001 \001(\t" +
						"\"\253\001\n\016ErrorParameter\022\014\n\004name\030\001 \001(\t\022\r\n\005value" +
						"\030\002 \001(\t\0228\n\004type\030\003 \001(\0162*.request.ErrorParam" +
						"eter.ErrorParameterType\"B\n\022ErrorParameter" +
						"Type\022\t\n\005SHORT\020\000\022\013\n\007INTEGER\020\001\022\010\n\004LONG\020\002\022\n\n\006" +
						"STRING\020\003B \n\017com.so4it.errorB\013ErrorProtosP\001" +
						"b\006proto3"
		};
		Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
			@Override
			public ExtensionRegistry assignDescriptors(
					Descriptors.FileDescriptor root) {
				// Runs inside internalBuildGeneratedFileFrom, so getDescriptor() works from the
				// lines after that call.
				descriptor = root;
				// Returning null means no extension registry is supplied for re-reading options.
				return null;
			}
		};
		// Parses the data with an empty dependency array and passes the result to the assigner;
		// the lookups below need that to have run first.
		Descriptors.FileDescriptor
				.internalBuildGeneratedFileFrom(descriptorData,
						new Descriptors.FileDescriptor[]{
						}, assigner);
		// Each index must match the message's position in the schema data; the four lookups use
		// positions 0 to 3.
		internal_static_request_Error_descriptor =
				getDescriptor().getMessageTypes().get(0);
		// Names are the camel-case forms of the fields, in the schema's field order. The table
		// finds accessor methods by these names through reflection, so a renamed or reordered
		// entry breaks reflective access.
		internal_static_request_Error_fieldAccessorTable = new
				GeneratedMessageV3.FieldAccessorTable(
				internal_static_request_Error_descriptor,
				new String[]{"Code", "Message", "StackTrace", "ExceptionClass",
						"StackTraceElement", "ErrorCode", "ErrorParameters",});
		internal_static_request_StackTraceElement_descriptor =
				getDescriptor().getMessageTypes().get(1);
		internal_static_request_StackTraceElement_fieldAccessorTable = new
				GeneratedMessageV3.FieldAccessorTable(
				internal_static_request_StackTraceElement_descriptor,
				new String[]{"DeclaringClass", "MethodName", "FileName",
						"LineNumber",});
		internal_static_request_ErrorCode_descriptor =
				getDescriptor().getMessageTypes().get(2);
		internal_static_request_ErrorCode_fieldAccessorTable = new
				GeneratedMessageV3.FieldAccessorTable(
				internal_static_request_ErrorCode_descriptor,
				new String[]{"Name",});
		internal_static_request_ErrorParameter_descriptor =
				getDescriptor().getMessageTypes().get(3);
		internal_static_request_ErrorParameter_fieldAccessorTable = new
				GeneratedMessageV3.FieldAccessorTable(
				internal_static_request_ErrorParameter_descriptor,
				new String[]{"Name", "Value", "Type",});
	}
}
