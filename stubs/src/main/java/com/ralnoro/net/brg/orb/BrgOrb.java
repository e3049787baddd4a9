/*
 * Stand-in for the maker's bridge ORB, which cannot be had. Only string_to_object works: a
 * "bridge://host:port/classid?userName=...&password=..." address gives a workspace of the
 * in-process stand-in server of that host and port (standin.IOMServer); the query is not read. The rest of the ORB is
 * not needed and throws NO_IMPLEMENT.
 */
package com.ralnoro.net.brg.orb;

import java.net.URI;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.NO_IMPLEMENT;
import org.omg.CORBA.ORB;

import standin.IOMServer;

@SuppressWarnings("deprecation")
public class BrgOrb extends ORB
{
	public BrgOrb()
	{
	}

	@Override
	public org.omg.CORBA.Object string_to_object(String address)
	{
		URI uri;
		try
		{
			uri = new URI(address);
		}
		catch (Exception e)
		{
			throw new BAD_PARAM(address);
		}
		// Only bridge: addresses are accepted here. An IOR: or corbaloc: string, which a CORBA
		// ORB's string_to_object resolves, gets BAD_PARAM in this stub. So does an address without
		// a host or a port, since URI.getPort gives -1 when no port is written.
		if (!"bridge".equals(uri.getScheme()) || uri.getHost() == null || uri.getPort() <= 0)
		{
			throw new BAD_PARAM(address);
		}
		return IOMServer.connect(uri.getHost(), uri.getPort());
	}

	/**
	 * ORB.init calls set_parameters on the ORB class it loads, so getting this stub through
	 * ORB.init throws NO_IMPLEMENT, unlike a real ORB; it has to be made with its constructor.
	 */
	@Override
	protected void set_parameters(String[] a0, java.util.Properties a1)
	{
		throw new NO_IMPLEMENT();
	}

	@Override
	protected void set_parameters(java.applet.Applet a0, java.util.Properties a1)
	{
		throw new NO_IMPLEMENT();
	}

	@Override
	public String[] list_initial_services()
	{
		throw new NO_IMPLEMENT();
	}

	@Override
	public org.omg.CORBA.Object resolve_initial_references(String a0) throws org.omg.CORBA.ORBPackage.InvalidName
	{
		throw new NO_IMPLEMENT();
	}

	@Override
	public String object_to_string(org.omg.CORBA.Object a0)
	{
		throw new NO_IMPLEMENT();
	}

	@Override
	public org.omg.CORBA.NVList create_list(int a0)
	{
		throw new NO_IMPLEMENT();
	}

	@Override
	public org.omg.CORBA.NamedValue create_named_value(String a0, org.omg.CORBA.Any a1, int a2)
	{
		throw new NO_IMPLEMENT();
	}

	@Override
	public org.omg.CORBA.ExceptionList create_exception_list()
	{
		throw new NO_IMPLEMENT();
	}

	@Override
	public org.omg.CORBA.ContextList create_context_list()
	{
		throw new NO_IMPLEMENT();
	}

	@Override
	public org.omg.CORBA.Context get_default_context()
	{
		throw new NO_IMPLEMENT();
	}

	@Override
	public org.omg.CORBA.Environment create_environment()
	{
		throw new NO_IMPLEMENT();
	}

	@Override
	public org.omg.CORBA.portable.OutputStream create_output_stream()
	{
		throw new NO_IMPLEMENT();
	}

	@Override
	public void send_multiple_requests_oneway(org.omg.CORBA.Request[] a0)
	{
		throw new NO_IMPLEMENT();
	}

	@Override
	public void send_multiple_requests_deferred(org.omg.CORBA.Request[] a0)
	{
		throw new NO_IMPLEMENT();
	}

	@Override
	public boolean poll_next_response()
	{
		throw new NO_IMPLEMENT();
	}

	@Override
	public org.omg.CORBA.Request get_next_response() throws org.omg.CORBA.WrongTransaction
	{
		throw new NO_IMPLEMENT();
	}

	@Override
	public org.omg.CORBA.TypeCode get_primitive_tc(org.omg.CORBA.TCKind a0)
	{
		throw new NO_IMPLEMENT();
	}

	@Override
	public org.omg.CORBA.TypeCode create_struct_tc(String a0, String a1, org.omg.CORBA.StructMember[] a2)
	{
		throw new NO_IMPLEMENT();
	}

	@Override
	public org.omg.CORBA.TypeCode create_union_tc(String a0, String a1, org.omg.CORBA.TypeCode a2, org.omg.CORBA.UnionMember[] a3)
	{
		throw new NO_IMPLEMENT();
	}

	@Override
	public org.omg.CORBA.TypeCode create_enum_tc(String a0, String a1, String[] a2)
	{
		throw new NO_IMPLEMENT();
	}

	@Override
	public org.omg.CORBA.TypeCode create_alias_tc(String a0, String a1, org.omg.CORBA.TypeCode a2)
	{
		throw new NO_IMPLEMENT();
	}

	@Override
	public org.omg.CORBA.TypeCode create_exception_tc(String a0, String a1, org.omg.CORBA.StructMember[] a2)
	{
		throw new NO_IMPLEMENT();
	}

	@Override
	public org.omg.CORBA.TypeCode create_interface_tc(String a0, String a1)
	{
		throw new NO_IMPLEMENT();
	}

	@Override
	public org.omg.CORBA.TypeCode create_string_tc(int a0)
	{
		throw new NO_IMPLEMENT();
	}

	@Override
	public org.omg.CORBA.TypeCode create_wstring_tc(int a0)
	{
		throw new NO_IMPLEMENT();
	}

	@Override
	public org.omg.CORBA.TypeCode create_sequence_tc(int a0, org.omg.CORBA.TypeCode a1)
	{
		throw new NO_IMPLEMENT();
	}

	@Override
	public org.omg.CORBA.TypeCode create_recursive_sequence_tc(int a0, int a1)
	{
		throw new NO_IMPLEMENT();
	}

	@Override
	public org.omg.CORBA.TypeCode create_array_tc(int a0, org.omg.CORBA.TypeCode a1)
	{
		throw new NO_IMPLEMENT();
	}

	@Override
	public org.omg.CORBA.Any create_any()
	{
		throw new NO_IMPLEMENT();
	}
}
