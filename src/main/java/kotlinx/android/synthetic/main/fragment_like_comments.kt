// Generated in a Gradle build by the kotlin-android-extensions plugin, which Kotlin 2 no longer runs:
// the synthetic view properties that ReplyActivity.kt imports.
package kotlinx.android.synthetic.main.fragment_like_comments

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.like.LikeButton
import com.zalviren.familytree.R

/**
 * Each property is an extension on any Activity whose getter calls findViewById on every read, so
 * no view is cached and the lookup runs again each time. The view class comes from the property's
 * declared type, so the layout must hold a view of that class under the id.
 */
val Activity.fragment_like_comment_iv_send: ImageView get() = findViewById(R.id.fragment_like_comment_iv_send)
/**
 * Typed as plain View, so only View members are reachable through it.
 */
val Activity.replyActRoot: View get() = findViewById(R.id.replyActRoot)
/**
 * The view under this id must be a LikeButton from the com.like package for the typed lookup to
 * match.
 */
val Activity.commentLike: LikeButton get() = findViewById(R.id.commentLike)
val Activity.fragment_like_comment_et_comment: EditText get() = findViewById(R.id.fragment_like_comment_et_comment)
/**
 * The list is searched for again on every read, so code that touches it often in one pass can keep
 * the result in a local variable.
 */
val Activity.fragment_like_comment_rv: RecyclerView get() = findViewById(R.id.fragment_like_comment_rv)
val Activity.fragment_like_comment_cl_write_comment: View get() = findViewById(R.id.fragment_like_comment_cl_write_comment)
val Activity.commentDetails: View get() = findViewById(R.id.commentDetails)
/**
 * Typed as SwipeRefreshLayout, so its refresh members can be used straight from the property.
 */
val Activity.fragment_like_comment_srl: SwipeRefreshLayout get() = findViewById(R.id.fragment_like_comment_srl)
val Activity.commentMessage: TextView get() = findViewById(R.id.commentMessage)
val Activity.commentUsername: TextView get() = findViewById(R.id.commentUsername)
val Activity.commentProfilePic: ImageView get() = findViewById(R.id.commentProfilePic)
val Activity.replyByLabel: View get() = findViewById(R.id.replyByLabel)
val Activity.dividerReplyBy: View get() = findViewById(R.id.dividerReplyBy)
val Activity.dividerReplies: View get() = findViewById(R.id.dividerReplies)
val Activity.fragment_like_iv_connection: View get() = findViewById(R.id.fragment_like_iv_connection)
/**
 * The lookup goes through the activity's own content view, so it only finds these views after that
 * layout has been set.
 */
val Activity.fragment_like_comment_tv_empty: TextView get() = findViewById(R.id.fragment_like_comment_tv_empty)
