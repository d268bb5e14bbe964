// Stand-in for Digital Turbine Ignite's AIDL interface com.digitalturbine.ignite.cl.aidl.IIgniteServiceAPI (not
// public). The game only holds a reference of this type, so no member is needed.
package com.digitalturbine.ignite.cl.aidl;

public interface IIgniteServiceAPI {
}
