// Stand-in for androidx.emoji2 (an AAR, on no class path here), written from this tree's callers
// (FileHelper): this tree's name for the span an emoji is drawn with in an editable text.
package androidx.emoji2.text;

public class CompositionSpan {
}
