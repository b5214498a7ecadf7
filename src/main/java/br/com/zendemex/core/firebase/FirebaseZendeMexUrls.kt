/*
 * Supplies each Firebase location that IFirebaseUrls declares by reading a string resource through
 * the context returned by ZendeMexApplication.getContext(). No value is cached: every property
 * read performs a fresh resource lookup, so that context must be obtainable before any property is
 * first read.
 */
package br.com.zendemex.core.firebase

import br.com.zendemex.core.ZendeMexApplication
import br.com.zendemex.core.R

class FirebaseZendeMexUrls : IFirebaseUrls {
    override val databaseRoot: String
        get() = ZendeMexApplication.getContext().getString(R.string.firebase_root)

    override val eventDatabase: String
        get() = ZendeMexApplication.getContext().getString(R.string.firebase_database)

    override val chatDatabase: String
        get() = ZendeMexApplication.getContext().getString(R.string.firebase_chat)

    override val notesDatabase: String
        get() = ZendeMexApplication.getContext().getString(R.string.firebase_notes)

    override val preferencesDatabase: String
        get() = ZendeMexApplication.getContext().getString(R.string.firebase_preferences)

    override val questionsDatabase: String
        get() = ZendeMexApplication.getContext().getString(R.string.firebase_questions)

    override val networkingDatabase: String
        get() = ZendeMexApplication.getContext().getString(R.string.firebase_networking)

    /**
     * Storage reads its own resource, separate from databaseRoot and the database names above.
     */
    override val storageRoot: String
        get() = ZendeMexApplication.getContext().getString(R.string.firebase_storage)
}
