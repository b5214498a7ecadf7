/*
 * Declares read-only Firebase location strings, letting implementations such as
 * FirebaseZendeMexUrls decide where each value comes from.
 */
package br.com.zendemex.core.firebase

interface IFirebaseUrls {
    val databaseRoot: String

    val eventDatabase: String

    val chatDatabase: String

    val notesDatabase: String

    val preferencesDatabase: String

    val questionsDatabase: String

    val networkingDatabase: String

    val storageRoot: String
}
