// Hand-written in place of the Compose resources generator: the strings of this module's strings file.
package valralia.feature_choose_media.generated.resources

import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

object Res {
    object string
}

/**
 * Each resource has the id "string:" plus its key, and one item with no qualifiers: a byte range,
 * given as offset and size, inside the module's strings .cvr file.
 */
private fun string(key: String, offset: Long, size: Long) = StringResource(
    "string:$key", key,
    setOf(ResourceItem(setOf(), "composeResources/valralia.feature_choose_media.generated.resources/values/strings.commonMain.cvr", offset, size)),
)

/**
 * Each range starts one byte after the one before it ends: 10 plus 42 is 52, and the next range
 * starts at 53.
 */
val Res.string.choose_media_title: StringResource get() = string("choose_media_title", 10, 42)
val Res.string.take_picture_card: StringResource get() = string("take_picture_card", 53, 45)
val Res.string.choose_receipt_card: StringResource get() = string("choose_receipt_card", 99, 51)
val Res.string.choose_receipt_subtitle: StringResource get() = string("choose_receipt_subtitle", 151, 127)
