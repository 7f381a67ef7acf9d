// Stand-in for Realm (io.realm): the base class of the objects that Realm keeps.
package io.realm;

public abstract class RealmObject {
}
