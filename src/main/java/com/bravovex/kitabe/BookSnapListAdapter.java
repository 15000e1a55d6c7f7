/*
 * Shows book snaps in a RecyclerView and turns taps on each row's parts into calls on an
 * IBookSnapItemListener. The displayed list lives in bookSnaps. It is set directly through
 * setBookSnaps, or by ListFilter, which queries the BookSnapRepository on the Filter's worker
 * thread and swaps the list in publishResults. Both paths then call notifyDataSetChanged.
 * setRepository has to be called before filtering, because ListFilter reads the repository field.
 * Position-based click handlers read the row's current adapter position from bookSnaps, so they
 * act on whichever list the adapter holds at click time.
 */
package com.bravovex.kitabe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BookSnapListAdapter extends RecyclerView.Adapter<BookSnapListAdapter.BookSnapHolder> implements Filterable  {

    /**
     * Caches a row's child views and wires its click handlers once per inflated view, so rebinding
     * a recycled holder only changes content, not listeners.
     */
    class BookSnapHolder extends RecyclerView.ViewHolder {
        TextView snapTextView;
        TextView authorTextView;
        TextView bookNameTextView;
        LinearLayout layoutTags;
        View viewVerticalLine;
        final View itemView;

        /**
         * The listener is held weakly, so rows do not keep it alive; tag views added in
         * onBindViewHolder call through this same reference.
         */
        public WeakReference<IBookSnapItemListener> listenerWeakReference;

        BookSnapHolder(View itemView, IBookSnapItemListener listener) {
            super(itemView);

            listenerWeakReference = new WeakReference<IBookSnapItemListener>(listener);
            this.itemView = itemView;
            snapTextView =  itemView.findViewById(R.id.textViewBookSnapItemSnapText);
            authorTextView =  itemView.findViewById(R.id.textViewBookSnapItemAuthor);
            bookNameTextView =  itemView.findViewById(R.id.textViewBookSnapItemBookName);
            layoutTags = itemView.findViewById(R.id.linearlayoutBookSnapItemTags);
            viewVerticalLine = itemView.findViewById(R.id.viewBookSnapItem_VerticalLine);

            snapTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION means the row is being removed or the data changed and is not
                    // yet laid out; indexing bookSnaps with -1 would throw.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    BooksWithTags bookSnap = bookSnaps.get(getAdapterPosition());
                    // Sends the full SnapText from the list, not the displayed text, which
                    // onBindViewHolder may have cut to 300 characters.
                    listenerWeakReference.get().onSnapTextClicked( bookSnap.bookSnap.SnapText);
                }
            });

            authorTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String authorName = authorTextView.getText().toString();
                    // Undoes the divider added in onBindViewHolder: a row shown as "/ Smith"
                    // reports "Smith".
                    if (authorName.startsWith("/ "))
                        authorName = authorName.substring(2);  //remove / character
                    listenerWeakReference.get().onAuthorNameClicked(authorName);
                }
            });

            bookNameTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text read here is the trimmed BookName that onBindViewHolder put into
                    // the view.
                    listenerWeakReference.get().onBookNameClicked(bookNameTextView.getText().toString());
                }
            });
            ImageButton imageButtonDelete = itemView.findViewById(R.id.imageButtonBookSnapItem_Delete);
            imageButtonDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    BooksWithTags bookSnap = bookSnaps.get(getAdapterPosition());
                    listenerWeakReference.get().onDeleteClicked(bookSnap);
                }
            });

            ImageButton imageButtonPhoto = itemView.findViewById(R.id.imageButtonBookSnapItem_Photo);
            imageButtonPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    BooksWithTags bookSnap = bookSnaps.get(getAdapterPosition());
                    listenerWeakReference.get().onShowPhotoClicked(bookSnap);
                }
            });

            ImageButton imageButtonShare = itemView.findViewById(R.id.imageButtonBookSnapItem_Share);
            imageButtonShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    BooksWithTags bookSnap = bookSnaps.get(getAdapterPosition());
                    listenerWeakReference.get().onShareClicked(bookSnap);
                }
            });
        }
    }

    /**
     * performFiltering runs on the Filter's worker thread, so repository queries happen off the
     * main thread; publishResults runs on the main thread and swaps the list.
     */
    class ListFilter extends Filter
    {
        Object lock = new Object();
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults filterResults = new FilterResults();
            List<BooksWithTags> filtered;
            String filterText = charSequence.toString();

            // An empty query restores the full list from the LiveData's current value instead of
            // running a new query.
            if(filterText.isEmpty()){
                filtered = repository.getAllBookSnaps().getValue();
            }else {
                // Prefixes match case-sensitively and are stripped first: "book:Dune" searches
                // book names for "Dune", while "Book:Dune" falls to the general search as
                // "book:dune".
                if (filterText.startsWith(Global.SEARCHPREFIX_TAG))
                    filtered = repository.filterBookSnapsByTag(filterText.substring(Global.SEARCHPREFIX_TAG.length()));
                else if (filterText.startsWith(Global.SEARCHPREFIX_BOOKNAME))
                    filtered = repository.filterBookSnapsByBookname(filterText.substring(Global.SEARCHPREFIX_BOOKNAME.length()));
                else if (filterText.startsWith(Global.SEARCHPREFIX_AUTHORNAME))
                    filtered = repository.filterBookSnapsByAuthor(filterText.substring(Global.SEARCHPREFIX_AUTHORNAME.length()));
                else
                    filtered = repository.filterBookSnaps(filterText.toLowerCase());
            }
            filterResults.values = filtered;
            // The count is capped at 6, so 20 matches give 6, while values keeps all 20;
            // publishResults only compares count with zero.
            filterResults.count = filtered.size() <= 6 ? filtered.size() : 6;
            return filterResults;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Swapping the list here, on the main thread, happens before notifyDataSetChanged
            // redraws the rows from it.
            if(filterResults.values!= null)
                bookSnaps = (ArrayList<BooksWithTags>) filterResults.values;
            else
                bookSnaps = null;

            // Only a zero count shows the empty view here; onBindViewHolder hides it again as soon
            // as a non-null list binds a row.
            if(filterResults.count == 0)
                emptyView.setVisibility(View.VISIBLE);

            notifyDataSetChanged();
        }
    }

    /**
     * Null is allowed and means no rows, because getItemCount then returns 0.
     */
    List<BooksWithTags> bookSnaps;
    final LayoutInflater inflater;
    /**
     * Shown when there is nothing to list and hidden whenever a row is bound.
     */
    View emptyView;
    IBookSnapItemListener listener;
    /**
     * Set through setRepository; ListFilter reads it, so filtering needs it set first.
     */
    BookSnapRepository repository;
    ListFilter listFilter = new ListFilter();
    BookSnapListAdapter(Context context, View emptyView, IBookSnapItemListener listener) {
        this.listener = listener;

        this.emptyView = emptyView;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public BookSnapHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.booksnapitem, parent,false);
        // Each holder copies the adapter's listener at creation; reassigning the listener field
        // later leaves existing holders unchanged.
        return new BookSnapHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull final BookSnapHolder holder, int position)
    {
        if(bookSnaps != null) {
            emptyView.setVisibility(View.GONE);
            final BooksWithTags bookSnap = bookSnaps.get(position);
            // Holders are recycled, so tag views from the previous item must be cleared or they
            // would pile up under the new item.
            holder.layoutTags.removeAllViews();

            if(bookSnap.tags.size() > 0){
                for(final BookTag _bookSnapTag : bookSnap.tags){
                    View tagView = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.tagview, null, false);
                    TextView tagText = tagView.findViewById(R.id.textViewTag);
                    tagText.setText(_bookSnapTag.Tag);

                    tagView.setClickable(true);
                    tagView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each click listener captures its own tag object, so each tag view
                            // reports its own Tag text.
                            holder.listenerWeakReference.get().onTagClicked(_bookSnapTag.Tag);
                        }
                    });

                    holder.layoutTags.addView(tagView);
                }
            }
            String snaptext = bookSnap.bookSnap.SnapText;
            // Long texts are shortened for the list: a 450-character text becomes its first 300
            // characters plus "...", 303 in all.
            if(snaptext.length() > 300)
                snaptext = snaptext.substring(0,300) +  "...";

            holder.snapTextView.setText(snaptext);

            //When a book name is shown, the author name is prefixed with a divider.
            //If both are empty, the vertical line is hidden too.
            String authorName = bookSnap.bookSnap.AuthorName.trim();
            String bookName = bookSnap.bookSnap.BookName.trim();
            if(!bookName.isEmpty()) // Append only if bookname is more than empty.
                authorName = "/ " + authorName;

            holder.authorTextView.setText(authorName);
            holder.bookNameTextView.setText(bookName);

            // When a book name exists, authorName already carries the prefix, so this test is true
            // only when both trimmed fields are empty.
            if(authorName.isEmpty() && bookName.isEmpty())
                holder.viewVerticalLine.setVisibility(View.GONE);
            else
                holder.viewVerticalLine.setVisibility(View.VISIBLE);

            // Cycles through eight drawables by position: position 10 gives 10 % 8 + 1 = 3, so
            // "booksnapitembackground3", which getIdentifier resolves by name at runtime.
            int backgroundId = holder.itemView.getContext().getResources().getIdentifier("booksnapitembackground" + ((holder.getAdapterPosition() % 8) + 1), "drawable", holder.itemView.getContext().getPackageName());
            holder.itemView.setBackgroundResource(backgroundId);
        }else{
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        if(bookSnaps !=null)
            return bookSnaps.size();
        else
            return 0;
    }

    /**
     * Replaces the whole list and redraws every row without diffing; null shows no rows.
     */
    public void setBookSnaps(List<BooksWithTags> bookSnaps){
        this.bookSnaps = bookSnaps;
        notifyDataSetChanged();
    }

    /**
     * Also redraws the list, although only ListFilter reads the repository.
     */
    public void setRepository(final BookSnapRepository repository){
        this.repository = repository;
        this.notifyDataSetChanged();
    }

    @Override
    public Filter getFilter(){
        return listFilter;
    }
}
