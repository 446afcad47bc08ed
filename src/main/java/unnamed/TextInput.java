/*
 * Edits one line of text, keeping a composing string and a committed copy. begin starts editing
 * with both set to the given text; processChar reads the next key through cursor and appends,
 * deletes or commits. Key codes 8 and 27, confirmFlag and end all copy composingText into
 * committedText and switch editing off. handleKeyCode translates keys while active, ends input at
 * ScoreScreen.maxNameLength, and on 8, 27 or confirmFlag checks the text against reserved names
 * loaded from resource 1024.
 */
package unnamed;

import java.io.ByteArrayInputStream;

public class TextInput
{
  private String committedText;
  private String composingText;
  private boolean active;
  
  public ScreenBase owner;
  public TextCursor cursor;
  public int lastKeyCode;
  public boolean backspaceHeld = false;  
  public boolean confirmFlag = false;
  public boolean finished;
  
  public static final String[] modeLabels = new String[] {"abc", "Abc", "ABC"};
  
  public TextInput(ScreenBase owner)
  {
    super();
    this.owner = owner;
    this.cursor = new TextCursor();
   
  }

  // Reads lines until a '$' marker; '~' inside a line stands for a line break.
  public void loadLines(int resId, String[] target) {
		int index = 0;
		byte[] data = ResourceManager.getBytes(resId);
		ByteArrayInputStream stream = new ByteArrayInputStream(data);
		// read returns -1 at the end, which becomes char 0xFFFF and matches neither '$' nor a line
		// end, so the data needs a '$' at the start of a line after its last entry, and target
		// needs a slot for every line.
		char current = (char) stream.read();

		while (current != '$') {
			target[index] = "";

			while (current != '\n' && current != '\r') {
				if (current == '~') {
					target[index] += '\n';
				} else {
					target[index] += current;
				}

				current = (char) stream.read();
			}

			current = (char) stream.read();

			// One extra CR or LF is skipped so a CRLF pair ends a single line; "ab~c\r\n$" yields
			// one entry, "ab" newline "c".
			if (current == '\n' || current == '\r') {
				current = (char) stream.read();
			}

			++index;
		}
	}
  
  public String getCommittedText() {
	return committedText;
}
  
  public String getComposingText() {
	return composingText;
}
  
  public boolean processChar()
  {
    char c;
    if (active == true)
    {
      cursor.update(owner.pollKey());
      c = cursor.currentChar();
      // Key codes 8 and 27 or confirmFlag commit before the polled character is considered.
      if ( (lastKeyCode == 8) || (lastKeyCode == 27) || confirmFlag)
      {
        confirmFlag = false;
        committedText = composingText;
        active = false;
        cursor.setActive(false);
      }
      else if ((c == '\b') || (c=='\177') || (lastKeyCode == 4) || backspaceHeld) 
      {
        backspaceHeld = false;
        // Backspace on an empty string ends editing instead of deleting.
        if (composingText.length() > 0) //Backspace
        {
          composingText = composingText.substring(0, composingText.length() - 1);
        }
        else
        {
          committedText = composingText;
          active = false;
          cursor.setActive(false);
        }
      }
      else if (c != ' ' && c > 32)
      {
        
        //When the cursor is replacing, remove the previous character before adding the new one
        if (cursor.isReplacing() && composingText.length() > 0) 
        {
          composingText = composingText.substring(0, composingText.length() - 1);
        }
        
        composingText += c;
        
      }
      return true;
    }
    return false;

  }

  public int handleKeyCode(int keyCode) {
		if (active == true) {
			keyCode = cursor.translateKey(keyCode);

			// At the length limit, input ends once cursor.countdown reaches 0 or a commit is
			// pending; end(false) also leaves cursor inactive.
			if (composingText.length() >= ScoreScreen.maxNameLength) {
				if (cursor.countdown <= 0) {
					end(false);
				} else if (cursor.commitPending == true) {
					cursor.commitPending = false;
					end(false);
				}
			}
		} else if (owner.isKeyDown((byte) 4) || backspaceHeld) {
			// While inactive, key 4 or backspaceHeld reopens editing with the current composing
			// text.
			begin(composingText);
		}

		// The translated code is stored, and it is what processChar compares against 8, 27 and 4.
		lastKeyCode = keyCode;

		if ((keyCode == 8) || (keyCode == 27) || confirmFlag) {
			// Reserved names load once, on the first confirm, and matching ignores case; a
			// reserved name empties the text and sets state 16, and in both cases editing
			// restarts.
			if (GameConstants.reservedNames == null) {
				GameConstants.reservedNames = new String[GameLimits.reservedNameCount];
				loadLines(1024, GameConstants.reservedNames);
			}

			GameConstants.nameReserved = false;

			for (int i = 0; i < GameConstants.reservedNames.length; i++) {
				if (composingText.equalsIgnoreCase(GameConstants.reservedNames[i])) {
					GameConstants.nameReserved = true;
					break;
				}
			}

			if (GameConstants.nameReserved) {
				composingText = "";
				begin(composingText);
				GameConstants.state = 16;
			} else {
				begin(composingText);
			}
			
		}

		return keyCode;
	
	}
	
	public void begin(String pendingInput)
	{
	  committedText = pendingInput;
	  composingText = pendingInput;
	  active=true;
	  cursor.setActive(true);
	}
	public boolean isActive()
	{
	  return active;
	}
	
	public void end(boolean commit)
	{
	  // The text is copied whatever commit is; commit only decides whether cursor stays active.
	  committedText = composingText;
	  active = false;
	  cursor.setActive(commit);
	  finished = true;
	}
}
