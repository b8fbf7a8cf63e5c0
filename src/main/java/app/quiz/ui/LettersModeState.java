/*
 * Keeps the state of a letters puzzle: a row of letter tiles and a row of answer places, each item
 * in its own LiveData so observers can redraw single views. Placing moves a tile into a place,
 * optionally only when the letters match. Once every place holds its right letter, all places are
 * confirmed and done is set. Removing reverses a placement, and revealAnswer combines the two to
 * fill in the answer. Tiles and places, with their links, are written to and read back from a
 * Bundle.
 */
package app.quiz.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.lifecycle.MutableLiveData;

import app.util.StringHelpers;
import app.quiz.Question;
import app.quiz.QuizEntry;

import java.util.ArrayList;
import java.util.List;

public class LettersModeState extends QuizViewModel {
   /**
    * Saved to and restored from the Bundle; no code here reads it.
    */
   public String answerString;
   public String langId;
   /**
    * Selects which info entry hasAnyInfo checks: the key is infoCounter + 1, so 0 checks info1.
    */
   public int infoCounter;
   /**
    * Position i must hold the tile whose index is i, because placeLetter and removeLetter look
    * tiles up by that index. The 20 is only a starting capacity.
    */
   public final List<MutableLiveData<LetterTile>> letterTiles = new ArrayList<>(20);
   /**
    * Position i must hold the place whose index is i, for the same lookup reason.
    */
   public final List<MutableLiveData<LetterPlacement>> letterPlaces = new ArrayList<>(20);

   public LettersModeState(Question question) {
      super(question);
   }

   @Override
   public void restoreState(Bundle savedInstanceState) {
      super.restoreState(savedInstanceState);
      this.langId = savedInstanceState.getString("lang-id");
      this.answerString = savedInstanceState.getString("answer-string");
      this.infoCounter = savedInstanceState.getInt("info-counter");
      Parcelable[] letters = savedInstanceState.getParcelableArray("letters");
      Parcelable[] places = savedInstanceState.getParcelableArray("letter-places");
      // Clearing first makes the restore replace any tiles and places built earlier instead of
      // appending to them.
      this.letterTiles.clear();
      this.letterPlaces.clear();
      // Each restored value gets a new LiveData, so observers attached to the old holders have to
      // be attached again.
      for (int i = 0; i < letters.length; i++) {
         MutableLiveData<LetterTile> data = new MutableLiveData<>();
         data.setValue((LetterTile) letters[i]);
         this.letterTiles.add(data);
      }
      for (int i = 0; i < places.length; i++) {
         MutableLiveData<LetterPlacement> data = new MutableLiveData<>();
         data.setValue((LetterPlacement) places[i]);
         this.letterPlaces.add(data);
      }
   }

   @Override
   public void saveState(Bundle outState) {
      // Copies the current value of every holder into arrays. Array order is kept, so the
      // position-equals-index rule still holds after restore.
      outState.putBoolean("done-flag", this.done);
      LetterPlacement[] places = new LetterPlacement[this.letterPlaces.size()];
      LetterTile[] tiles = new LetterTile[this.letterTiles.size()];
      for (int i = 0; i < this.letterPlaces.size(); i++) {
         places[i] = this.letterPlaces.get(i).getValue();
      }
      for (int i = 0; i < this.letterTiles.size(); i++) {
         tiles[i] = this.letterTiles.get(i).getValue();
      }
      outState.putString("lang-id", this.langId);
      outState.putString("answer-string", this.answerString);
      outState.putInt("info-counter", this.infoCounter);
      outState.putParcelableArray("letters", tiles);
      outState.putParcelableArray("letter-places", places);
   }

   /**
    * Returns the place with the lowest position that holds no letter, or null when all are filled;
    * placeTile relies on this to fill places in order.
    */
   public LetterPlacement findFreePlace() {
      for (int i = 0; i < this.letterPlaces.size(); i++) {
         LetterPlacement place = this.letterPlaces.get(i).getValue();
         if (place.letter == null) {
            return place;
         }
      }
      return null;
   }

   /**
    * Returns the first unused tile whose character equals text, or null. Used tiles are skipped,
    * so a tile already placed is not returned.
    */
   public LetterTile findTile(String text) {
      for (int i = 0; i < this.letterTiles.size(); i++) {
         LetterTile tile = this.letterTiles.get(i).getValue();
         if (!tile.used && tile.character.equals(text)) {
            return tile;
         }
      }
      return null;
   }

   /**
    * Builds the key from index + 1, so index 0 reads info1. Returns null unless the question has
    * SHOW_INFO, an entry exists, and the text for that key is non-empty.
    */
   public CharSequence getInfoText(Context context, int index) {
      CharSequence info = null;
      if (question != null) {
         if (question.options.contains(Question.Flag.SHOW_INFO)) {
            QuizEntry entry = question.getEntry();
            if (entry == null) {
               return null;
            }
            CharSequence text = entry.getText(context, StringHelpers.newBuilderOf("info").append(index + 1).toString(), null);
            if (text.length() > 0) {
               info = text;
            }
         }
      }
      return info;
   }

   /**
    * Uses the same key rule as getInfoText, but reads an int from the entry and treats any nonzero
    * value as info being present.
    */
   public final boolean hasInfo(int index) {
      boolean result = false;
      if (question != null) {
         if (question.options.contains(Question.Flag.SHOW_INFO)) {
            QuizEntry entry = question.getEntry();
            if (entry == null) {
               return false;
            }
            if (entry.getInt(StringHelpers.newBuilderOf("info").append(index + 1).toString()) != 0) {
               result = true;
            }
         }
      }
      return result;
   }

   /**
    * Checks only the entry selected by infoCounter, not every info entry.
    */
   public boolean hasAnyInfo() {
      return this.hasInfo(this.infoCounter);
   }

   /**
    * Always targets the first free place, whichever tile is tapped. When no place is free it
    * passes null, which placeLetter turns into a null result.
    */
   public LetterPlacement placeTile(int tileIndex, boolean checkLetter) {
      return this.placeLetter(this.letterTiles.get(tileIndex).getValue(), this.findFreePlace(), checkLetter);
   }

   /**
    * Returns the filled place, or null when the tile or place is missing, the tile is used, the
    * place is taken, or the letters differ while checkLetter is true.
    */
   public final LetterPlacement placeLetter(LetterTile letterTile, LetterPlacement letterPlace, boolean checkLetter) {
      if (letterTile != null && letterPlace != null && !letterTile.used && letterPlace.letter == null) {
         // A checked placement is confirmed at once. An unchecked one stays unconfirmed until the
         // whole answer is right.
         if (checkLetter) {
            if (!letterPlace.character.equals(letterTile.character)) {
               return null;
            }
            letterPlace.confirmed = true;
         }

         // Both objects are marked and linked before either is published, so observers never see
         // one side updated without the other.
         letterTile.used = true;
         letterPlace.letter = letterTile;
         // setValue must run on the main thread; both lists are indexed by each object's own
         // index.
         this.letterTiles.get(letterTile.index).setValue(letterTile);
         this.letterPlaces.get(letterPlace.index).setValue(letterPlace);

         // One empty or mismatched place ends the scan. For example, an empty second place of
         // three leaves allCorrect false.
         boolean allCorrect = true;
         for (int i = 0; i < this.letterPlaces.size(); i++) {
            LetterPlacement place = this.letterPlaces.get(i).getValue();
            LetterTile letter = place.letter;
            if (letter == null || !place.character.equals(letter.character)) {
               allCorrect = false;
               break;
            }
         }

         // Every place is confirmed and republished so its view turns gold. done is set only after
         // this loop, so observers that run during these setValue calls still read done as false.
         if (allCorrect) {
            for (int i = 0; i < this.letterPlaces.size(); i++) {
               this.letterPlaces.get(i).getValue().confirmed = true;
               this.letterPlaces.get(i).setValue(this.letterPlaces.get(i).getValue());
            }
            this.done = true;
         }

         return letterPlace;
      }
      return null;
   }

   /**
    * Clears the place, frees its tile and publishes both. Returns false with no change when the
    * place is empty. The place's confirmed flag is left as it was.
    */
   public boolean removeLetter(int placeIndex) {
      LetterPlacement place = this.letterPlaces.get(placeIndex).getValue();
      LetterTile letter = place.letter;
      if (letter == null) {
         return false;
      }
      place.letter = null;
      letter.used = false;
      this.letterTiles.get(letter.index).setValue(letter);
      this.letterPlaces.get(placeIndex).setValue(place);
      return true;
   }

   // confirms correct places and puts the right letter into every other one
   public void revealAnswer() {
      // Wrong letters are removed first, so a tile that sits in a later place is free for the
      // place that needs it.
      for (MutableLiveData<LetterPlacement> data : this.letterPlaces) {
         // isCorrect is also false for empty places, and removing from an empty place does
         // nothing.
         if (!data.getValue().isCorrect()) {
            this.removeLetter(data.getValue().index);
         }
      }
      for (MutableLiveData<LetterPlacement> data : this.letterPlaces) {
         LetterPlacement place = data.getValue();
         // Places already confirmed are kept as they are.
         if (place.confirmed) {
            continue;
         }
         // At this point a place is either empty or holds its right letter; a right but
         // unconfirmed letter, as hard mode leaves it, is only confirmed here.
         if (place.isCorrect()) {
            place.confirmed = true;
            data.setValue(place);
            continue;
         }
         // The place is empty now, and the right tile is placed with checking, which confirms
         // it. If no unused matching tile exists, the place stays empty.
         this.placeLetter(this.findTile(place.character), place, true);
      }
   }

   /**
    * One answer position: its index, the letter it must receive, whether it is confirmed, and the
    * tile now in it.
    */
   public static class LetterPlacement implements Parcelable {
      public static final Parcelable.Creator<LetterPlacement> CREATOR = new Parcelable.Creator<LetterPlacement>() {
         @Override
         public LetterPlacement createFromParcel(Parcel parcel) {
            return new LetterPlacement(parcel);
         }

         @Override
         public LetterPlacement[] newArray(int size) {
            return new LetterPlacement[size];
         }
      };
      public final int index;
      public final String character;
      public boolean confirmed;
      public LetterTile letter;

      public LetterPlacement(int index, String character) {
         this.index = index;
         this.character = character;
      }

      /**
       * False for an empty place.
       */
      public boolean isCorrect() {
         LetterTile letter = this.letter;
         return letter != null && this.character.equals(letter.character);
      }

      /**
       * Writes the character, index, confirmed flag and then the tile; the Parcel constructor must
       * read them back in this same order.
       */
      @Override
      public void writeToParcel(Parcel parcel, int flags) {
         parcel.writeString(this.character);
         parcel.writeInt(this.index);
         parcel.writeByte((byte) (this.confirmed ? 1 : 0));
         // writeParcelable also handles null, so an empty place is read back with a null tile.
         parcel.writeParcelable(this.letter, flags);
      }

      public LetterPlacement(Parcel parcel) {
         this.character = parcel.readString();
         this.index = parcel.readInt();
         this.confirmed = parcel.readByte() != 0;
         // The class loader lets the LetterTile creator be found on read.
         this.letter = parcel.readParcelable(LetterTile.class.getClassLoader());
      }

      @Override
      public int describeContents() {
         return 0;
      }
   }

   /**
    * One letter offered to the player: its position in the tile row, its text, and whether it
    * currently sits in a place.
    */
   public static class LetterTile implements Parcelable {
      public static final Parcelable.Creator<LetterTile> CREATOR = new Parcelable.Creator<LetterTile>() {
         @Override
         public LetterTile createFromParcel(Parcel parcel) {
            return new LetterTile(parcel);
         }

         @Override
         public LetterTile[] newArray(int size) {
            return new LetterTile[size];
         }
      };
      public final int index;
      public final String character;
      public boolean used;

      public LetterTile(int index, String character) {
         this.index = index;
         this.character = character;
      }

      /**
       * The field order here must match the order the Parcel constructor reads.
       */
      @Override
      public void writeToParcel(Parcel parcel, int flags) {
         parcel.writeString(this.character);
         parcel.writeInt(this.index);
         parcel.writeByte((byte) (this.used ? 1 : 0));
      }

      public LetterTile(Parcel parcel) {
         this.character = parcel.readString();
         this.index = parcel.readInt();
         this.used = parcel.readByte() != 0;
      }

      @Override
      public int describeContents() {
         return 0;
      }
   }
}
