// Stand-in for Realm's RealmObject: the base class of the stored model classes. It has no fields,
// so Gson stores only the model's own fields.
package io.realm;

public abstract class RealmObject {
}
